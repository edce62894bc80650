/*
 * Declares the app's Room database. The entity list fixes which tables exist in schema version 29.
 * The two converter classes let Date and enum fields map to plain columns. Each abstract accessor
 * hands out a DAO whose body Room generates into a subclass of this class. All reads and writes go
 * through those DAOs on one database instance. Several DAO queries join across tables (results
 * with result_balls and lotteries, balls with revisions, prizes with prize_types), so those
 * entities must stay in this database together.
 */
package uk.co.solrinex.multiapp.data.local.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import uk.co.solrinex.multiapp.data.local.db.converters.DateTypeConverter
import uk.co.solrinex.multiapp.data.local.db.converters.EnumTypeConverter
import uk.co.solrinex.multiapp.data.local.db.dao.AdDao
import uk.co.solrinex.multiapp.data.local.db.dao.BallDao
import uk.co.solrinex.multiapp.data.local.db.dao.BallSetDao
import uk.co.solrinex.multiapp.data.local.db.dao.GameDao
import uk.co.solrinex.multiapp.data.local.db.dao.GeneralDao
import uk.co.solrinex.multiapp.data.local.db.dao.GroupDao
import uk.co.solrinex.multiapp.data.local.db.dao.HelloDao
import uk.co.solrinex.multiapp.data.local.db.dao.InformationTypeDao
import uk.co.solrinex.multiapp.data.local.db.dao.LocationDao
import uk.co.solrinex.multiapp.data.local.db.dao.LotteryDao
import uk.co.solrinex.multiapp.data.local.db.dao.MachineDao
import uk.co.solrinex.multiapp.data.local.db.dao.MessageDao
import uk.co.solrinex.multiapp.data.local.db.dao.NextJackpotDao
import uk.co.solrinex.multiapp.data.local.db.dao.NotificationDao
import uk.co.solrinex.multiapp.data.local.db.dao.PrizeDao
import uk.co.solrinex.multiapp.data.local.db.dao.PrizeTypeDao
import uk.co.solrinex.multiapp.data.local.db.dao.ReminderDao
import uk.co.solrinex.multiapp.data.local.db.dao.ResultBallDao
import uk.co.solrinex.multiapp.data.local.db.dao.ResultDao
import uk.co.solrinex.multiapp.data.local.db.dao.ResultInformationDao
import uk.co.solrinex.multiapp.data.local.db.dao.ResultJackpotDao
import uk.co.solrinex.multiapp.data.local.db.dao.ResynchronizeDao
import uk.co.solrinex.multiapp.data.local.db.dao.RevisionDao
import uk.co.solrinex.multiapp.data.local.db.dao.TicketDao
import uk.co.solrinex.multiapp.data.local.db.dao.UpdateDao
import uk.co.solrinex.multiapp.data.local.db.dao.UserTicketBallDao
import uk.co.solrinex.multiapp.data.local.db.dao.UserTicketDao
import uk.co.solrinex.multiapp.data.local.db.entities.AdvertEntity
import uk.co.solrinex.multiapp.data.local.db.entities.BallEntity
import uk.co.solrinex.multiapp.data.local.db.entities.BallSetEntity
import uk.co.solrinex.multiapp.data.local.db.entities.GameEntity
import uk.co.solrinex.multiapp.data.local.db.entities.GeneralEntity
import uk.co.solrinex.multiapp.data.local.db.entities.GroupEntity
import uk.co.solrinex.multiapp.data.local.db.entities.HelloEntity
import uk.co.solrinex.multiapp.data.local.db.entities.InformationTypeEntity
import uk.co.solrinex.multiapp.data.local.db.entities.LocationEntity
import uk.co.solrinex.multiapp.data.local.db.entities.LotteryEntity
import uk.co.solrinex.multiapp.data.local.db.entities.MachineEntity
import uk.co.solrinex.multiapp.data.local.db.entities.MessageEntity
import uk.co.solrinex.multiapp.data.local.db.entities.NextJackpotEntity
import uk.co.solrinex.multiapp.data.local.db.entities.NotificationEntity
import uk.co.solrinex.multiapp.data.local.db.entities.PrizeEntity
import uk.co.solrinex.multiapp.data.local.db.entities.PrizeTypeEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ReminderEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ResultBallEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ResultEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ResultInformationEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ResultJackpotEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ResynchronizeEntity
import uk.co.solrinex.multiapp.data.local.db.entities.RevisionEntity
import uk.co.solrinex.multiapp.data.local.db.entities.TicketEntity
import uk.co.solrinex.multiapp.data.local.db.entities.UpdateEntity
import uk.co.solrinex.multiapp.data.local.db.entities.UserTicketBallEntity
import uk.co.solrinex.multiapp.data.local.db.entities.UserTicketEntity

/**
 * Room compares this version with the one stored in the database file when it opens it. If the
 * entities change while the number stays the same, the open fails its schema check. If the number
 * is raised, the builder needs a migration path from the old number. Each class listed becomes one
 * table. A DAO query that names a table whose entity is not listed here fails at build time,
 * because Room checks every query against this schema.
 */
@Database(
    version = 29,
    entities = [
        HelloEntity::class,
        AdvertEntity::class,
        GameEntity::class,
        MessageEntity::class,
        ResynchronizeEntity::class,
        UpdateEntity::class,
        ResultEntity::class,
        ResultBallEntity::class,
        PrizeEntity::class,
        ResultInformationEntity::class,
        ResultJackpotEntity::class,
        NextJackpotEntity::class,
        TicketEntity::class,
        LotteryEntity::class,
        RevisionEntity::class,
        GroupEntity::class,
        MachineEntity::class,
        BallEntity::class,
        BallSetEntity::class,
        InformationTypeEntity::class,
        LocationEntity::class,
        PrizeTypeEntity::class,
        UserTicketEntity::class,
        UserTicketBallEntity::class,
        NotificationEntity::class,
        ReminderEntity::class,
        GeneralEntity::class
    ]
)
/**
 * Converters declared on the database apply to every entity and every DAO method. For example, a
 * Date field becomes a Long column. A NotificationType passed to NotificationDao.get is bound as
 * its int id through EnumTypeConverter.
 */
@TypeConverters(DateTypeConverter::class, EnumTypeConverter::class)
abstract class AppDatabase : RoomDatabase() {
    /**
     * There is one accessor per listed entity, 27 in all. This one is named for ads but serves
     * AdvertEntity rows in the ads table.
     */
    abstract fun adDao(): AdDao
    abstract fun helloDao(): HelloDao
    abstract fun gameDao(): GameDao
    abstract fun messageDao(): MessageDao
    abstract fun updateDao(): UpdateDao
    abstract fun resynchronizeDao(): ResynchronizeDao
    /**
     * LotteryDao also reads results and result_balls, so its queries depend on those tables being
     * declared alongside lotteries.
     */
    abstract fun lotteryDao(): LotteryDao
    abstract fun resultDao(): ResultDao
    abstract fun resultBallDao(): ResultBallDao
    abstract fun prizeDao(): PrizeDao
    abstract fun resultInformationDao(): ResultInformationDao
    abstract fun resultJackpotDao(): ResultJackpotDao
    abstract fun nextJackpotDao(): NextJackpotDao
    abstract fun ticketDao(): TicketDao
    abstract fun revisionDao(): RevisionDao
    abstract fun groupDao(): GroupDao
    abstract fun machineDao(): MachineDao
    /**
     * BallDao joins balls with revisions, so both entities must stay listed for its query to
     * compile.
     */
    abstract fun ballDao(): BallDao
    abstract fun ballSetDao(): BallSetDao
    abstract fun informationTypeDao(): InformationTypeDao
    abstract fun locationDao(): LocationDao
    abstract fun prizeTypeDao(): PrizeTypeDao
    abstract fun userTicketDao(): UserTicketDao
    abstract fun userTicketBallDao(): UserTicketBallDao
    abstract fun notificationDao(): NotificationDao
    abstract fun reminderDao(): ReminderDao
    abstract fun generalDao(): GeneralDao
}
