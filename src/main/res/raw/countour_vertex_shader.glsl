// The eraser's outline on the screen.
attribute vec4 position;
uniform mat4 projM;
uniform mat4 modelM;

void main() {
    gl_Position = projM * modelM * position;
}
