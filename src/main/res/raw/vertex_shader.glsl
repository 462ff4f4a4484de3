// Plain quad: position in pixels (xyz, w = 1) through the projection and model matrices; the
// texture coordinates pass through.
attribute vec4 position;
attribute vec2 inputTextureCoordinate;
uniform mat4 projM;
uniform mat4 modelM;
varying vec2 textureCoordinate;

void main() {
    gl_Position = projM * modelM * position;
    textureCoordinate = inputTextureCoordinate;
}
