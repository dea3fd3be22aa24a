/*
 * An empty class with no fields or methods.
 */
package com.model.youqu.views;

public class VoicePlayingImageView {
}
