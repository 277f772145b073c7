package com.evrotia.core.framework.mars.nucleus;

/**
 * Interface for objects ticked by the engine.
 * 
 */
public interface ITicker {

    /**
     * Called repeatedly by the engine; FrameTimer counts these calls as frames.
     */
    void tick();
}
