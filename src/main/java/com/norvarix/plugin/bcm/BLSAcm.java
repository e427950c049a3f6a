package com.norvarix.plugin.bcm;

/**
 * Landscape twin of BAcm, chosen by BaseFragment for landscape pages; the manifest declares its
 * landscape orientation.
 */
public class BLSAcm extends BAcm {
}
