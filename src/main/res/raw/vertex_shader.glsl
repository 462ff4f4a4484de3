// Plain quad: position in pixels through the projection and model matrices.
attribute vec3 position;
attribute vec2 inputTextureCoordinate;
uniform mat4 projM;
uniform mat4 modelM;
varying vec2 textureCoordinate;

void main() {
    gl_Position = projM * modelM * vec4(position, 1.0);
    textureCoordinate = inputTextureCoordinate;
}
