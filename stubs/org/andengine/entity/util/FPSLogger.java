// Stand-in for the AndEngine game engine, which no registry here serves: it keeps what the
// wallpapers give it so their code runs and its results can be read, and renders nothing.
package org.andengine.entity.util;

import org.andengine.engine.handler.IUpdateHandler;

/** Would log the frame rate; this stand-in runs no frames. */
public class FPSLogger implements IUpdateHandler {
}
