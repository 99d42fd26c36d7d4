/*
 * Abstract base whose subclasses supply a render method that takes no arguments.
 */
package app.graphics.render;

public abstract class Renderer {

    public Renderer() {
    }

    public abstract void render();
}
