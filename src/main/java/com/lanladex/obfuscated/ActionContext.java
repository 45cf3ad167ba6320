package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;

/**
 * Source of the selection and perspective that menu actions act on.
 */
public interface ActionContext {

    Selection getSelection();

    EPerspective getPerspective();
}
