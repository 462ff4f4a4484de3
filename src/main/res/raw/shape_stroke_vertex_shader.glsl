// The stroke texture's quad, placed like the shape: centred and scaled (modelM), tilted,
// perspective. The crystal editor's hull outline leaves modelM and viewM at identity and turns by
// zRotM only.
attribute vec4 position;
attribute vec2 inputTextureCoordinate;
uniform mat4 projM;
uniform mat4 viewM;
uniform mat4 modelM;
uniform mat4 zRotM;
uniform mat4 yRotM;
uniform mat4 xRotM;
varying vec2 textureCoordinate;

void main() {
    gl_Position = projM * viewM * zRotM * yRotM * xRotM * modelM * position;
    textureCoordinate = inputTextureCoordinate;
}
