// The stroke texture's quad, placed like the shape: centred and scaled, tilted, perspective.
attribute vec3 position;
attribute vec2 inputTextureCoordinate;
uniform mat4 projM;
uniform mat4 viewM;
uniform mat4 modelM;
uniform mat4 zRotM;
uniform mat4 yRotM;
uniform mat4 xRotM;
varying vec2 textureCoordinate;

void main() {
    gl_Position = projM * viewM * zRotM * yRotM * xRotM * modelM * vec4(position, 1.0);
    textureCoordinate = inputTextureCoordinate;
}
