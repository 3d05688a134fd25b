package com.adventnet.nms.util;

/**
 * A handler named by the "licenseValidatorIfc" entry of the interfaces list. CheckLicense asks it,
 * before showing the licence form, whether this server is a probe that fetches its licence itself.
 */
public interface LicenseValidatorIfc {

    boolean isProbeServer();

    boolean downloadAndValidateLicense();
}
