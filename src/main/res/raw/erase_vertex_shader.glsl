// An eraser mark (square, oval or band) in the shape buffer's pixels.
attribute vec3 position;
uniform mat4 projM;
uniform mat4 modelM;

void main() {
    gl_Position = projM * modelM * vec4(position, 1.0);
}
