/*
 * Resolves the SDK flavor lazily. If none is set, the SdkFlavor constants are scanned in
 * declaration order and the first whose getFlavor() matches flutter is stored.
 */
package store;

import flavor.SdkFlavor;

public final class FlavorResolver {
    public SdkFlavor flavor;

    public final void resolveFlavor() {
        SdkFlavor resolved = this.flavor;
        // A flavor that is already set is kept, and the search is skipped.
        if (resolved == null) {
            SdkFlavor[] values = SdkFlavor.values();
            int length = values.length;
            int index = 0;
            while (true) {
                if (index >= length) {
                    resolved = null;
                    break;
                }
                resolved = values[index];
                if (H6.h_2.a(resolved.getFlavor(), "flutter")) {
                    break;
                } else {
                    index++;
                }
            }
            if (resolved == null) {
                // No match throws, and the field stays null.
                throw new IllegalArgumentException();
            }
        }
        this.flavor = resolved;
    }
}
