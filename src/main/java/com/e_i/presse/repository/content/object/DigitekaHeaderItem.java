package com.e_i.presse.repository.content.object;

/**
 * The header row above the video player block.
 */
public class DigitekaHeaderItem extends ItemBase {
}
