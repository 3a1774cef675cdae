// Replacement for material-dialogs' DialogAction (built on the support library, which cannot run
// beside AndroidX here): which button of a MaterialDialog was pressed.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
