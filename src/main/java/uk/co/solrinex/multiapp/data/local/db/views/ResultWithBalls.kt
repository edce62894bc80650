package uk.co.solrinex.multiapp.data.local.db.views

import androidx.room.Embedded
import androidx.room.Relation
import uk.co.solrinex.multiapp.data.local.db.entities.ResultBallEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ResultEntity

class ResultWithBalls {
    @Embedded lateinit var result: ResultEntity

    /**
     * Rows are matched on result_id; Room may leave this null, so readers fall back to an empty
     * list.
     */
    @Relation(parentColumn = "result_id", entityColumn = "result_id")
    var balls: List<ResultBallEntity>? = null
}
