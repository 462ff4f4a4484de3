// The shape's polygons in 3D: centred and scaled (modelM), tilted (x, y, z rotations), seen by a
// perspective camera. ShaderManager0.SHAPE (drawn only by the crystal engine's overlay product,
// which this build does not run) takes the same form.
attribute vec4 position;
uniform mat4 projM;
uniform mat4 viewM;
uniform mat4 modelM;
uniform mat4 zRotM;
uniform mat4 yRotM;
uniform mat4 xRotM;

void main() {
    gl_Position = projM * viewM * zRotM * yRotM * xRotM * modelM * position;
}
