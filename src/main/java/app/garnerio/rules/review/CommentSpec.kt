package app.garnerio.rules.review

/** The parameters for one comment. */
data class CommentSpec(val params: Map<String, String>)
