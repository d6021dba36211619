package app.garnerio.chess960.data.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LocalVariableName", "RemoveRedundantBackticks")
@Generated(value = ["androidx.room.RoomProcessor"])
class MentorGameDao_Impl(
		__db: RoomDatabase,
): MentorGameDao {
	private val __db: RoomDatabase

	private val __insertAdapterOfMentorGameEntity: EntityInsertAdapter<MentorGameEntity>
	init {
		this.__db = __db
		this.__insertAdapterOfMentorGameEntity = object : EntityInsertAdapter<MentorGameEntity>() {
			protected override fun createQuery(): String = "INSERT OR ABORT INTO `mentor_games` (`id`,`level`,`characterId`,`sp`,`playerColor`,`result`,`hintsNovice`,`hintsSpec`,`hintsPro`,`undos`,`postHints`,`durationMs`,`movesUci`,`playedAt`,`serverGameId`,`rating`,`ratingAvg`,`adaptive`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

			protected override fun bind(statement: SQLiteStatement, entity: MentorGameEntity) {
				statement.bindLong(1, entity.id)
				statement.bindLong(2, entity.level.toLong())
				statement.bindText(3, entity.characterId)
				statement.bindLong(4, entity.sp.toLong())
				statement.bindText(5, entity.playerColor)
				statement.bindText(6, entity.result)
				statement.bindLong(7, entity.hintsNovice.toLong())
				statement.bindLong(8, entity.hintsSpec.toLong())
				statement.bindLong(9, entity.hintsPro.toLong())
				statement.bindLong(10, entity.undos.toLong())
				statement.bindLong(11, entity.postHints.toLong())
				statement.bindLong(12, entity.durationMs)
				statement.bindText(13, entity.movesUci)
				statement.bindLong(14, entity.playedAt)
				val _tmpServerGameId: String? = entity.serverGameId
				if (_tmpServerGameId == null) {
					statement.bindNull(15)
				} else {
					statement.bindText(15, _tmpServerGameId)
				}
				statement.bindLong(16, entity.rating.toLong())
				statement.bindLong(17, entity.ratingAvg.toLong())
				statement.bindLong(18, entity.adaptive.toLong())
			}
		}
	}

	public override suspend fun insert(game: MentorGameEntity): Long = performSuspending(__db, false,
			true) { _connection ->
				val _result: Long = __insertAdapterOfMentorGameEntity.insertAndReturnId(_connection, game)
				_result
			}

	public override fun levelStats(): Flow<List<MentorLevelStats>> {
		val _sql: String =
				"SELECT level, SUM(CASE WHEN result = 'win' THEN 1 ELSE 0 END) AS wins, SUM(CASE WHEN result = 'win' AND hintsNovice + hintsSpec + hintsPro = 0 AND undos = 0 THEN 1 ELSE 0 END) AS cleanWins, COUNT(*) AS games, SUM(hintsNovice + hintsSpec + hintsPro) AS hints, SUM(undos) AS undos, SUM(CASE WHEN postHints > 0 THEN 1 ELSE 0 END) AS adviceGames FROM mentor_games WHERE adaptive = 0 GROUP BY level"
		return createFlow(__db, false, arrayOf("mentor_games")) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				val _columnIndexOfLevel: Int = 0
				val _columnIndexOfWins: Int = 1
				val _columnIndexOfCleanWins: Int = 2
				val _columnIndexOfGames: Int = 3
				val _columnIndexOfHints: Int = 4
				val _columnIndexOfUndos: Int = 5
				val _columnIndexOfAdviceGames: Int = 6
				val _result: MutableList<MentorLevelStats> = mutableListOf()
				while (_stmt.step()) {
					val _item: MentorLevelStats
					val _tmpLevel: Int
					_tmpLevel = _stmt.getLong(_columnIndexOfLevel).toInt()
					val _tmpWins: Int
					_tmpWins = _stmt.getLong(_columnIndexOfWins).toInt()
					val _tmpCleanWins: Int
					_tmpCleanWins = _stmt.getLong(_columnIndexOfCleanWins).toInt()
					val _tmpGames: Int
					_tmpGames = _stmt.getLong(_columnIndexOfGames).toInt()
					val _tmpHints: Int
					_tmpHints = _stmt.getLong(_columnIndexOfHints).toInt()
					val _tmpUndos: Int
					_tmpUndos = _stmt.getLong(_columnIndexOfUndos).toInt()
					val _tmpAdviceGames: Int
					_tmpAdviceGames = _stmt.getLong(_columnIndexOfAdviceGames).toInt()
					_item =
							MentorLevelStats(_tmpLevel,_tmpWins,_tmpCleanWins,_tmpGames,_tmpHints,_tmpUndos,_tmpAdviceGames)
					_result.add(_item)
				}
				_result
			} finally {
				_stmt.close()
			}
		}
	}

	public override fun ratingStats(): Flow<List<MentorRatingStats>> {
		val _sql: String =
				"SELECT rating, SUM(CASE WHEN result = 'win' THEN 1 ELSE 0 END) AS wins, SUM(CASE WHEN result = 'win' AND hintsNovice + hintsSpec + hintsPro = 0 AND undos = 0 THEN 1 ELSE 0 END) AS cleanWins, COUNT(*) AS games FROM mentor_games WHERE adaptive = 0 GROUP BY rating"
		return createFlow(__db, false, arrayOf("mentor_games")) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				val _columnIndexOfRating: Int = 0
				val _columnIndexOfWins: Int = 1
				val _columnIndexOfCleanWins: Int = 2
				val _columnIndexOfGames: Int = 3
				val _result: MutableList<MentorRatingStats> = mutableListOf()
				while (_stmt.step()) {
					val _item: MentorRatingStats
					val _tmpRating: Int
					_tmpRating = _stmt.getLong(_columnIndexOfRating).toInt()
					val _tmpWins: Int
					_tmpWins = _stmt.getLong(_columnIndexOfWins).toInt()
					val _tmpCleanWins: Int
					_tmpCleanWins = _stmt.getLong(_columnIndexOfCleanWins).toInt()
					val _tmpGames: Int
					_tmpGames = _stmt.getLong(_columnIndexOfGames).toInt()
					_item = MentorRatingStats(_tmpRating,_tmpWins,_tmpCleanWins,_tmpGames)
					_result.add(_item)
				}
				_result
			} finally {
				_stmt.close()
			}
		}
	}

	public override fun adaptiveTotals(): Flow<MentorAdaptiveTotals> {
		val _sql: String =
				"SELECT COUNT(*) AS games, COALESCE(SUM(CASE WHEN result = 'win' THEN 1 ELSE 0 END), 0) AS wins, COALESCE(SUM(CASE WHEN result = 'win' AND hintsNovice + hintsSpec + hintsPro = 0 AND undos = 0 THEN 1 ELSE 0 END), 0) AS cleanWins FROM mentor_games WHERE adaptive = 1"
		return createFlow(__db, false, arrayOf("mentor_games")) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				val _columnIndexOfGames: Int = 0
				val _columnIndexOfWins: Int = 1
				val _columnIndexOfCleanWins: Int = 2
				val _result: MentorAdaptiveTotals
				if (_stmt.step()) {
					val _tmpGames: Int
					_tmpGames = _stmt.getLong(_columnIndexOfGames).toInt()
					val _tmpWins: Int
					_tmpWins = _stmt.getLong(_columnIndexOfWins).toInt()
					val _tmpCleanWins: Int
					_tmpCleanWins = _stmt.getLong(_columnIndexOfCleanWins).toInt()
					_result = MentorAdaptiveTotals(_tmpGames,_tmpWins,_tmpCleanWins)
				} else {
					error("The query result was empty, but expected a single row to return a NON-NULL object of type <app.garnerio.chess960.`data`.db.MentorAdaptiveTotals>.")
				}
				_result
			} finally {
				_stmt.close()
			}
		}
	}

	public override suspend fun helpTotals(): MentorHelpTotals {
		val _sql: String =
				"SELECT COUNT(*) AS games, COALESCE(SUM(CASE WHEN result = 'win' THEN 1 ELSE 0 END), 0) AS wins, COALESCE(SUM(CASE WHEN result = 'win' AND hintsNovice + hintsSpec + hintsPro = 0 AND undos = 0 THEN 1 ELSE 0 END), 0) AS cleanWins, COALESCE(SUM(hintsNovice + hintsSpec + hintsPro), 0) AS hints, COALESCE(SUM(undos), 0) AS undos, COALESCE(SUM(CASE WHEN postHints > 0 THEN 1 ELSE 0 END), 0) AS adviceGames FROM mentor_games"
		return performSuspending(__db, true, false) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				val _columnIndexOfGames: Int = 0
				val _columnIndexOfWins: Int = 1
				val _columnIndexOfCleanWins: Int = 2
				val _columnIndexOfHints: Int = 3
				val _columnIndexOfUndos: Int = 4
				val _columnIndexOfAdviceGames: Int = 5
				val _result: MentorHelpTotals
				if (_stmt.step()) {
					val _tmpGames: Int
					_tmpGames = _stmt.getLong(_columnIndexOfGames).toInt()
					val _tmpWins: Int
					_tmpWins = _stmt.getLong(_columnIndexOfWins).toInt()
					val _tmpCleanWins: Int
					_tmpCleanWins = _stmt.getLong(_columnIndexOfCleanWins).toInt()
					val _tmpHints: Int
					_tmpHints = _stmt.getLong(_columnIndexOfHints).toInt()
					val _tmpUndos: Int
					_tmpUndos = _stmt.getLong(_columnIndexOfUndos).toInt()
					val _tmpAdviceGames: Int
					_tmpAdviceGames = _stmt.getLong(_columnIndexOfAdviceGames).toInt()
					_result =
							MentorHelpTotals(_tmpGames,_tmpWins,_tmpCleanWins,_tmpHints,_tmpUndos,_tmpAdviceGames)
				} else {
					error("The query result was empty, but expected a single row to return a NON-NULL object of type <app.garnerio.chess960.`data`.db.MentorHelpTotals>.")
				}
				_result
			} finally {
				_stmt.close()
			}
		}
	}

	public override suspend fun recent(limit: Int): List<MentorGameEntity> {
		val _sql: String = "SELECT * FROM mentor_games ORDER BY playedAt DESC LIMIT ?"
		return performSuspending(__db, true, false) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			var _argIndex: Int = 1
			try {
				_stmt.bindLong(_argIndex, limit.toLong())
				val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
				val _columnIndexOfLevel: Int = getColumnIndexOrThrow(_stmt, "level")
				val _columnIndexOfCharacterId: Int = getColumnIndexOrThrow(_stmt, "characterId")
				val _columnIndexOfSp: Int = getColumnIndexOrThrow(_stmt, "sp")
				val _columnIndexOfPlayerColor: Int = getColumnIndexOrThrow(_stmt, "playerColor")
				val _columnIndexOfResult: Int = getColumnIndexOrThrow(_stmt, "result")
				val _columnIndexOfHintsNovice: Int = getColumnIndexOrThrow(_stmt, "hintsNovice")
				val _columnIndexOfHintsSpec: Int = getColumnIndexOrThrow(_stmt, "hintsSpec")
				val _columnIndexOfHintsPro: Int = getColumnIndexOrThrow(_stmt, "hintsPro")
				val _columnIndexOfUndos: Int = getColumnIndexOrThrow(_stmt, "undos")
				val _columnIndexOfPostHints: Int = getColumnIndexOrThrow(_stmt, "postHints")
				val _columnIndexOfDurationMs: Int = getColumnIndexOrThrow(_stmt, "durationMs")
				val _columnIndexOfMovesUci: Int = getColumnIndexOrThrow(_stmt, "movesUci")
				val _columnIndexOfPlayedAt: Int = getColumnIndexOrThrow(_stmt, "playedAt")
				val _columnIndexOfServerGameId: Int = getColumnIndexOrThrow(_stmt, "serverGameId")
				val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
				val _columnIndexOfRatingAvg: Int = getColumnIndexOrThrow(_stmt, "ratingAvg")
				val _columnIndexOfAdaptive: Int = getColumnIndexOrThrow(_stmt, "adaptive")
				val _result: MutableList<MentorGameEntity> = mutableListOf()
				while (_stmt.step()) {
					val _item: MentorGameEntity
					val _tmpId: Long
					_tmpId = _stmt.getLong(_columnIndexOfId)
					val _tmpLevel: Int
					_tmpLevel = _stmt.getLong(_columnIndexOfLevel).toInt()
					val _tmpCharacterId: String
					_tmpCharacterId = _stmt.getText(_columnIndexOfCharacterId)
					val _tmpSp: Int
					_tmpSp = _stmt.getLong(_columnIndexOfSp).toInt()
					val _tmpPlayerColor: String
					_tmpPlayerColor = _stmt.getText(_columnIndexOfPlayerColor)
					val _tmpResult: String
					_tmpResult = _stmt.getText(_columnIndexOfResult)
					val _tmpHintsNovice: Int
					_tmpHintsNovice = _stmt.getLong(_columnIndexOfHintsNovice).toInt()
					val _tmpHintsSpec: Int
					_tmpHintsSpec = _stmt.getLong(_columnIndexOfHintsSpec).toInt()
					val _tmpHintsPro: Int
					_tmpHintsPro = _stmt.getLong(_columnIndexOfHintsPro).toInt()
					val _tmpUndos: Int
					_tmpUndos = _stmt.getLong(_columnIndexOfUndos).toInt()
					val _tmpPostHints: Int
					_tmpPostHints = _stmt.getLong(_columnIndexOfPostHints).toInt()
					val _tmpDurationMs: Long
					_tmpDurationMs = _stmt.getLong(_columnIndexOfDurationMs)
					val _tmpMovesUci: String
					_tmpMovesUci = _stmt.getText(_columnIndexOfMovesUci)
					val _tmpPlayedAt: Long
					_tmpPlayedAt = _stmt.getLong(_columnIndexOfPlayedAt)
					val _tmpServerGameId: String?
					if (_stmt.isNull(_columnIndexOfServerGameId)) {
						_tmpServerGameId = null
					} else {
						_tmpServerGameId = _stmt.getText(_columnIndexOfServerGameId)
					}
					val _tmpRating: Int
					_tmpRating = _stmt.getLong(_columnIndexOfRating).toInt()
					val _tmpRatingAvg: Int
					_tmpRatingAvg = _stmt.getLong(_columnIndexOfRatingAvg).toInt()
					val _tmpAdaptive: Int
					_tmpAdaptive = _stmt.getLong(_columnIndexOfAdaptive).toInt()
					_item =
							MentorGameEntity(_tmpId,_tmpLevel,_tmpCharacterId,_tmpSp,_tmpPlayerColor,_tmpResult,_tmpHintsNovice,_tmpHintsSpec,_tmpHintsPro,_tmpUndos,_tmpPostHints,_tmpDurationMs,_tmpMovesUci,_tmpPlayedAt,_tmpServerGameId,_tmpRating,_tmpRatingAvg,_tmpAdaptive)
					_result.add(_item)
				}
				_result
			} finally {
				_stmt.close()
			}
		}
	}

	public override suspend fun since(sinceMs: Long): List<MentorGameEntity> {
		val _sql: String = "SELECT * FROM mentor_games WHERE playedAt >= ? ORDER BY playedAt ASC"
		return performSuspending(__db, true, false) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			var _argIndex: Int = 1
			try {
				_stmt.bindLong(_argIndex, sinceMs)
				val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
				val _columnIndexOfLevel: Int = getColumnIndexOrThrow(_stmt, "level")
				val _columnIndexOfCharacterId: Int = getColumnIndexOrThrow(_stmt, "characterId")
				val _columnIndexOfSp: Int = getColumnIndexOrThrow(_stmt, "sp")
				val _columnIndexOfPlayerColor: Int = getColumnIndexOrThrow(_stmt, "playerColor")
				val _columnIndexOfResult: Int = getColumnIndexOrThrow(_stmt, "result")
				val _columnIndexOfHintsNovice: Int = getColumnIndexOrThrow(_stmt, "hintsNovice")
				val _columnIndexOfHintsSpec: Int = getColumnIndexOrThrow(_stmt, "hintsSpec")
				val _columnIndexOfHintsPro: Int = getColumnIndexOrThrow(_stmt, "hintsPro")
				val _columnIndexOfUndos: Int = getColumnIndexOrThrow(_stmt, "undos")
				val _columnIndexOfPostHints: Int = getColumnIndexOrThrow(_stmt, "postHints")
				val _columnIndexOfDurationMs: Int = getColumnIndexOrThrow(_stmt, "durationMs")
				val _columnIndexOfMovesUci: Int = getColumnIndexOrThrow(_stmt, "movesUci")
				val _columnIndexOfPlayedAt: Int = getColumnIndexOrThrow(_stmt, "playedAt")
				val _columnIndexOfServerGameId: Int = getColumnIndexOrThrow(_stmt, "serverGameId")
				val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
				val _columnIndexOfRatingAvg: Int = getColumnIndexOrThrow(_stmt, "ratingAvg")
				val _columnIndexOfAdaptive: Int = getColumnIndexOrThrow(_stmt, "adaptive")
				val _result: MutableList<MentorGameEntity> = mutableListOf()
				while (_stmt.step()) {
					val _item: MentorGameEntity
					val _tmpId: Long
					_tmpId = _stmt.getLong(_columnIndexOfId)
					val _tmpLevel: Int
					_tmpLevel = _stmt.getLong(_columnIndexOfLevel).toInt()
					val _tmpCharacterId: String
					_tmpCharacterId = _stmt.getText(_columnIndexOfCharacterId)
					val _tmpSp: Int
					_tmpSp = _stmt.getLong(_columnIndexOfSp).toInt()
					val _tmpPlayerColor: String
					_tmpPlayerColor = _stmt.getText(_columnIndexOfPlayerColor)
					val _tmpResult: String
					_tmpResult = _stmt.getText(_columnIndexOfResult)
					val _tmpHintsNovice: Int
					_tmpHintsNovice = _stmt.getLong(_columnIndexOfHintsNovice).toInt()
					val _tmpHintsSpec: Int
					_tmpHintsSpec = _stmt.getLong(_columnIndexOfHintsSpec).toInt()
					val _tmpHintsPro: Int
					_tmpHintsPro = _stmt.getLong(_columnIndexOfHintsPro).toInt()
					val _tmpUndos: Int
					_tmpUndos = _stmt.getLong(_columnIndexOfUndos).toInt()
					val _tmpPostHints: Int
					_tmpPostHints = _stmt.getLong(_columnIndexOfPostHints).toInt()
					val _tmpDurationMs: Long
					_tmpDurationMs = _stmt.getLong(_columnIndexOfDurationMs)
					val _tmpMovesUci: String
					_tmpMovesUci = _stmt.getText(_columnIndexOfMovesUci)
					val _tmpPlayedAt: Long
					_tmpPlayedAt = _stmt.getLong(_columnIndexOfPlayedAt)
					val _tmpServerGameId: String?
					if (_stmt.isNull(_columnIndexOfServerGameId)) {
						_tmpServerGameId = null
					} else {
						_tmpServerGameId = _stmt.getText(_columnIndexOfServerGameId)
					}
					val _tmpRating: Int
					_tmpRating = _stmt.getLong(_columnIndexOfRating).toInt()
					val _tmpRatingAvg: Int
					_tmpRatingAvg = _stmt.getLong(_columnIndexOfRatingAvg).toInt()
					val _tmpAdaptive: Int
					_tmpAdaptive = _stmt.getLong(_columnIndexOfAdaptive).toInt()
					_item =
							MentorGameEntity(_tmpId,_tmpLevel,_tmpCharacterId,_tmpSp,_tmpPlayerColor,_tmpResult,_tmpHintsNovice,_tmpHintsSpec,_tmpHintsPro,_tmpUndos,_tmpPostHints,_tmpDurationMs,_tmpMovesUci,_tmpPlayedAt,_tmpServerGameId,_tmpRating,_tmpRatingAvg,_tmpAdaptive)
					_result.add(_item)
				}
				_result
			} finally {
				_stmt.close()
			}
		}
	}

	public override suspend fun bestBeatenLevel(): Int? {
		val _sql: String = "SELECT MAX(level) FROM mentor_games WHERE result = 'win'"
		return performSuspending(__db, true, false) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				val _result: Int?
				if (_stmt.step()) {
					val _tmp: Int?
					if (_stmt.isNull(0)) {
						_tmp = null
					} else {
						_tmp = _stmt.getLong(0).toInt()
					}
					_result = _tmp
				} else {
					_result = null
				}
				_result
			} finally {
				_stmt.close()
			}
		}
	}

	public override suspend fun bestBeatenLevelClean(): Int? {
		val _sql: String =
				"SELECT MAX(level) FROM mentor_games WHERE result = 'win' AND hintsNovice + hintsSpec + hintsPro = 0 AND undos = 0"
		return performSuspending(__db, true, false) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				val _result: Int?
				if (_stmt.step()) {
					val _tmp: Int?
					if (_stmt.isNull(0)) {
						_tmp = null
					} else {
						_tmp = _stmt.getLong(0).toInt()
					}
					_result = _tmp
				} else {
					_result = null
				}
				_result
			} finally {
				_stmt.close()
			}
		}
	}

	public override suspend fun bestBeatenRating(): Int? {
		val _sql: String = "SELECT MAX(ratingAvg) FROM mentor_games WHERE result = 'win'"
		return performSuspending(__db, true, false) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				val _result: Int?
				if (_stmt.step()) {
					val _tmp: Int?
					if (_stmt.isNull(0)) {
						_tmp = null
					} else {
						_tmp = _stmt.getLong(0).toInt()
					}
					_result = _tmp
				} else {
					_result = null
				}
				_result
			} finally {
				_stmt.close()
			}
		}
	}

	public override suspend fun bestBeatenRatingClean(): Int? {
		val _sql: String =
				"SELECT MAX(ratingAvg) FROM mentor_games WHERE result = 'win' AND hintsNovice + hintsSpec + hintsPro = 0 AND undos = 0"
		return performSuspending(__db, true, false) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				val _result: Int?
				if (_stmt.step()) {
					val _tmp: Int?
					if (_stmt.isNull(0)) {
						_tmp = null
					} else {
						_tmp = _stmt.getLong(0).toInt()
					}
					_result = _tmp
				} else {
					_result = null
				}
				_result
			} finally {
				_stmt.close()
			}
		}
	}

	public override suspend fun totalHintsNovice(): Int {
		val _sql: String = "SELECT COALESCE(SUM(hintsNovice), 0) FROM mentor_games"
		return performSuspending(__db, true, false) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				val _result: Int
				if (_stmt.step()) {
					_result = _stmt.getLong(0).toInt()
				} else {
					_result = 0
				}
				_result
			} finally {
				_stmt.close()
			}
		}
	}

	public override suspend fun totalHintsSpec(): Int {
		val _sql: String = "SELECT COALESCE(SUM(hintsSpec), 0) FROM mentor_games"
		return performSuspending(__db, true, false) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				val _result: Int
				if (_stmt.step()) {
					_result = _stmt.getLong(0).toInt()
				} else {
					_result = 0
				}
				_result
			} finally {
				_stmt.close()
			}
		}
	}

	public override suspend fun totalHintsPro(): Int {
		val _sql: String = "SELECT COALESCE(SUM(hintsPro), 0) FROM mentor_games"
		return performSuspending(__db, true, false) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				val _result: Int
				if (_stmt.step()) {
					_result = _stmt.getLong(0).toInt()
				} else {
					_result = 0
				}
				_result
			} finally {
				_stmt.close()
			}
		}
	}

	public override suspend fun setServerGameId(id: Long, serverGameId: String) {
		val _sql: String = "UPDATE mentor_games SET serverGameId = ? WHERE id = ?"
		return performSuspending(__db, false, true) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			var _argIndex: Int = 1
			try {
				_stmt.bindText(_argIndex, serverGameId)
				_argIndex = 2
				_stmt.bindLong(_argIndex, id)
				_stmt.step()
			} finally {
				_stmt.close()
			}
		}
	}

	public companion object {
		public fun getRequiredConverters(): List<KClass<*>> = emptyList()
	}
}
