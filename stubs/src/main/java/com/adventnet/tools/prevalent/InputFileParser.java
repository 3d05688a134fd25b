/*
 * Stand-in for the licensing library's InputFileParser (com.adventnet.tools.prevalent), which is
 * not served by any registry. This stand-in reads no licence format: a missing file and any other
 * file are refused with an exception, as the callers expect for a file that is no licence.
 */
package com.adventnet.tools.prevalent;

import java.io.File;

public class InputFileParser {

    public InputFileParser(String licenseFile) throws Exception {
        LUtil.refuse(licenseFile);
        if (licenseFile == null || !new File(licenseFile).isFile()) {
            throw new Exception("License file not found : " + licenseFile);
        }
        throw new Exception("Not a valid license file : " + licenseFile);
    }

    /**
     * Never reached: every file is refused by the constructor.
     */
    public DataClass getDataClass() {
        return null;
    }
}
