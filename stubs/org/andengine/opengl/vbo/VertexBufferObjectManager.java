// Stand-in for the AndEngine game engine, which no registry here serves: it keeps what the
// wallpapers give it so their code runs and its results can be read, and renders nothing.
package org.andengine.opengl.vbo;

/** Would hold the vertex buffers sent to the GPU; this stand-in draws nothing. */
public class VertexBufferObjectManager {
}
