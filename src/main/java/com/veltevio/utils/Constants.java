package com.veltevio.utils;

/**
 * Constants shared by the game's activities.
 */
public interface Constants {
}
