package app.emotes;

import app.emoticon.WhatStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the whatStore lazy. It builds a WhatStore from the application,
 * which getWhatStore returns.
 */
final class WhatStoreFactory extends Lambda<WhatStore> implements Function0<WhatStore> {
    public static final WhatStoreFactory INSTANCE = new WhatStoreFactory();

    WhatStoreFactory() {
        super(0);
    }

    @Override
    public final WhatStore invoke() {
        return new WhatStore(LeFacesApplication.Companion.getApp());
    }
}
