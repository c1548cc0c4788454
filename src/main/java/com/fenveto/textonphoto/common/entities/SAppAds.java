package com.fenveto.textonphoto.common.entities;

/**
 * One entry of PackageInfo.listAds. The app reads nothing from the entries, so only the type is
 * kept; JSON keys inside an entry are skipped when parsed.
 */
public class SAppAds {
}
