// An eraser mark (square, oval, band or stamp) in the target buffer's pixels.
attribute vec4 position;
uniform mat4 projM;
uniform mat4 modelM;

void main() {
    gl_Position = projM * modelM * position;
}
