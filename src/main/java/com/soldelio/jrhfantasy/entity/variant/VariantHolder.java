package com.soldelio.jrhfantasy.entity.variant;

/** An entity that carries a packed {@link HorseVariant} coat. */
public interface VariantHolder {

    /** The packed variant (see {@link HorseVariant#pack}). */
    int getVariantData();

    void setVariantData(int variant);
}
