/*
 * Carries one font's names, preview URL and local file locations as public mutable fields, and Key
 * lists the string keys en_name, name and preview_url.
 */
package org.zendanex.xuancaiziti.engine;

import java.io.File;

public class FontTO {

    public interface Key {

        String EN_NAME = "en_name";
        String NAME = "name";
        String PREVIEW_URL = "preview_url";
    }

    public String enName;
    public String name;
    public String previewUrl;
    public String preTtfAssetPath;
    public File ttfFile;
    public File preTtfFile;

    public FontTO() {
    }

    /**
     * Leaves the asset path and both File fields null.
     */
    public FontTO(String enName, String name, String previewUrl) {
        this.enName = enName;
        this.name = name;
        this.previewUrl = previewUrl;
    }
}
