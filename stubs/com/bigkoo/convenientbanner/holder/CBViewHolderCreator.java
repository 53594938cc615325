package com.bigkoo.convenientbanner.holder;

/** Stand-in for ConvenientBanner (not served): creates a Holder for each banner page. */
public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
