package app.garnerio.protocol

import kotlinx.serialization.Serializable

/**
 * Friend invite DTO.
 *
 * 룰셋 (timeControl/spNumber/blackSp/undoTokens) 은 초대에 함께 실려 옴.
 */
@Serializable
data class FriendInvite(
  val gameId: String,
  val fromUserId: String,
  val fromNick: String,
  val timeControl: String,
  val spNumber: Int,
  val blackSp: Int? = null,
  val undoTokens: Int = 0,
  val createdAt: String,
)
