/*
 * Holds a project's name and image, which the adapter reads for a card's title and icon.
 */
package com.garvarex.saul.coinmarketcap.aptoide.beam.entity;

public class BeamProjectEntity {

    private String name;
    private BeamImageEntity image;

    public String getName() {
        return name;
    }

    public BeamImageEntity getImage() {
        return image;
    }
}
