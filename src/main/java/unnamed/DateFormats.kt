package unnamed

/** The stored date and time formats, as the parsers write them. */
object DateFormats {
    const val DATE_PATTERN = "yyyy-MM-dd"
    const val TIME_PATTERN = "HH:mm:ss"
}
