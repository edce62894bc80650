/*
 * Builds a config request from the stored lotteries and the raffles allowed in the selected
 * country, fetches config from the web service, and writes each returned lottery's revision tree
 * into the local database before passing the response on. getConfig collects the ids
 * synchronously, then returns a Single whose map step calls mapConfig. The database writes
 * therefore run only when that Single is subscribed and emits. The response list itself is
 * returned unchanged.
 */
package uk.co.solrinex.multiapp.data.repositories

import android.util.Log
import com.google.gson.Gson
import io.reactivex.Single
import kotlinx.coroutines.runBlocking
import uk.co.solrinex.multiapp.data.local.db.AppDatabase
import uk.co.solrinex.multiapp.data.local.db.entities.BallEntity
import uk.co.solrinex.multiapp.data.local.db.entities.BallSetEntity
import uk.co.solrinex.multiapp.data.local.db.entities.GroupEntity
import uk.co.solrinex.multiapp.data.local.db.entities.InformationTypeEntity
import uk.co.solrinex.multiapp.data.local.db.entities.LocationEntity
import uk.co.solrinex.multiapp.data.local.db.entities.MachineEntity
import uk.co.solrinex.multiapp.data.local.db.entities.PrizeTypeEntity
import uk.co.solrinex.multiapp.data.local.db.entities.RevisionEntity
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.lottery.LotteryList
import uk.co.solrinex.multiapp.data.remote.response.ConfigResponse
import uk.co.solrinex.multiapp.data.remote.services.WebService
import uk.co.solrinex.multiapp.util.EncryptionHelper
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ConfigRepository @Inject constructor(
    private val webService: WebService,
    private val db: AppDatabase,
    private val encryptionHelper: EncryptionHelper,
    private val lotteryRepository: LotteryRepository
) {

    /**
     * Ids are gathered before the Single is built, blocking the calling thread while the lottery
     * repository is read. Example: stored lotteries 1 and 2, where lottery 1 lists raffle 7 and
     * raffle 7 has no dominant country, give the id string "1,7,2".
     */
    fun getConfig(): Single<List<ConfigResponse>> {
        val lotteriesIds = arrayListOf<String>()
        runBlocking {
            lotteryRepository.getAll().forEach { lottery ->
                lotteriesIds.add(lottery.id.toString())
                // A stored lottery that is absent from LotteryList adds only its own id, with no
                // raffles.
                LotteryList.lotteries.firstOrNull { it.id == lottery.id }?.let {
                    //also request the lottery's raffles that are available in the selected country
                    it.raffles.forEach { rId ->
                        if (LotteryList.raffles.filter {
                                // A raffle with no dominant country is allowed everywhere;
                                // otherwise its dominant country must equal the selected country.
                                it.dominantCountry == null || it.dominantCountry == AppPreferences.selectedCountry
                            }.map { it.id.toString() }.contains(rId.toInt().toString())) {
                            lotteriesIds.add(rId.toString())
                        }
                    }

                }
            }
        }
        // Language and country code also form the locale argument, so "en" and "GB" would give
        // "en-GB".
        val countryCode = AppPreferences.selectedCountry.code
        val region = AppPreferences.selectedCountry.region
        return webService.getConfig(
            encryptionHelper.key,
            lotteriesIds.joinToString(","),
            "${AppPreferences.selectedLanguage}-${AppPreferences.selectedCountry.code}",
            countryCode,
            region
        ).map {
            mapConfig(it)
        }
    }

    /**
     * A config entry whose id has no stored lottery is logged and skipped, and nothing is inserted
     * for it.
     */
    private fun mapConfig(model: List<ConfigResponse>): List<ConfigResponse> {
        model.forEach { config ->
            val entity = db.lotteryDao().getById(config.id)
            entity?.apply {
                Log.i("CONFIG for ${config.lotteryName}", Gson().toJson(config.revisions))
                // The stored lottery's name and result age limit are overwritten with the server
                // values before its revisions are saved.
                this.lotteryName = config.lotteryName
                this.resultsMaxAgeDay = config.resultsMaxAgeDays
                db.lotteryDao().update(this)
                // Each revision is inserted first because the value returned by that insert is the
                // parent key for every group, prize, machine, ball, ball set, information type and
                // location row inserted below it.
                config.revisions.forEach { revision ->
                    val revisionId = db.revisionDao().insert(
                        RevisionEntity(
                            this.id,
                            revision.id,
                            revision.startDate,
                            revision.ballsInOrder,
                            revision.multipleDrawsPerDay
                        )
                    )
                    revision.groups.forEach { group ->
                        db.groupDao()
                            .insert(GroupEntity(group.id, revisionId, group.name, group.groupOrder))
                        // Prize types are tied to both their group id and the revision id. A
                        // missing name or currency becomes an empty string, and a missing order
                        // becomes -1.
                        group.prizes.forEach { prizeModel ->
                            db.prizeTypeDao()
                                .insert(
                                    PrizeTypeEntity(
                                        prizeModel.id,
                                        group.id.toInt(),
                                        revisionId,
                                        prizeModel.prizeName ?: "",
                                        prizeModel.currency ?: "",
                                        prizeModel.prizeOrder ?: -1
                                    )
                                )
                        }

                    }
                    revision.machines.forEach { machine ->
                        db.machineDao()
                            .insert(MachineEntity(machine.id, revisionId, machine.name))
                    }
                    revision.balls.forEach { ball ->
                        db.ballDao()
                            .insert(BallEntity(ball.id, revisionId, ball.name, ball.pick, ball.maxValue))
                    }
                    revision.ballSets.forEach { ballSet ->
                        db.ballSetDao()
                            .insert(BallSetEntity(ballSet.id, revisionId, ballSet.name))
                    }
                    revision.informationTypes.forEach { infoType ->
                        db.informationTypeDao().insert(
                            InformationTypeEntity(
                                infoType.id,
                                revisionId,
                                infoType.name,
                                infoType.sort,
                                infoType.numberType,
                                infoType.groupId,
                                infoType.currency
                            )
                        )
                    }
                    // Locations are stored by country id together with the revision id.
                    revision.locations.forEach { location ->
                        db.locationDao().insert(
                            LocationEntity(
                                location.countryId,
                                revisionId,
                                location.country
                            )
                        )
                    }
                }
            } ?: run {
                Log.e("NO LOTTERY", "couldn't find lottery for id ${config.id}");
            }
        }
        // The input list is returned as-is, so callers get the server response after it has been
        // stored.
        return model
    }
}
