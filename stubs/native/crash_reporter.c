/*
 * Stand-in for the game's native crash reporter libcrash_reporter.so: the game only loads it.
 */
