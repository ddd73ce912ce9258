/* Stand-in for the Qupai short-video SDK (no registry serves it): which recorder pages to show. */
package com.duanqu.qupai.engine.session;

public abstract class UISettings {
    public abstract boolean hasEditor();

    public abstract boolean hasImporter();

    public abstract boolean hasGuide();

    public abstract boolean hasSkinBeautifer();
}
