/*
 * Adds nothing to WindowInsetsSystemBars; the constructor only forwards the window.
 */
package systembars;

import android.view.Window;

import androidx.annotation.NonNull;

public final class ModernSystemBars extends WindowInsetsSystemBars {
    public ModernSystemBars(@NonNull Window window) {
        super(window);
    }
}
