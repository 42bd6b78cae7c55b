/*
 * Upload category strings; the APPRAISAL value is spelled differently from its field name.
 */
package com.talbevia.app.constant;

public final class UploadType {
    public static final String USER = "user";
    public static final String APPRAISAL = "jianding";
}
