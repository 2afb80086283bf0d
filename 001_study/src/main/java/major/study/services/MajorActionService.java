/*
 * Holds a per-project flag for whether the study's actions are shown; it stays false until
 * enableActions is called.
 */
package major.study.services;

import com.intellij.openapi.components.Service;

@Service
public final class MajorActionService {

    private boolean visible;

    public void disableActions() {

        this.visible = false;
    }

    public void enableActions() {

        this.visible = true;
    }

    public boolean getVisibility() {

        return this.visible;
    }
}
