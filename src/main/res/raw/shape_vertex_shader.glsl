// The shape's polygons in 3D: centred and scaled (modelM), tilted (x, y, z rotations), seen by a
// perspective camera.
attribute vec3 position;
uniform mat4 projM;
uniform mat4 viewM;
uniform mat4 modelM;
uniform mat4 zRotM;
uniform mat4 yRotM;
uniform mat4 xRotM;

void main() {
    gl_Position = projM * viewM * zRotM * yRotM * xRotM * modelM * vec4(position, 1.0);
}
