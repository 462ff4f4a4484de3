// A crystal facet: modelM turns and scales it, (transX, transY) moves it, in image pixels. The
// image behind it is looked up shifted by the facet's refraction (tx, ty), turned with the crystal
// (modelMC) and scaled with its size.
attribute vec4 position;
uniform mat4 projM;
uniform mat4 modelM;
uniform mat4 modelMC;
uniform float imgW;
uniform float imgH;
uniform float transX;
uniform float transY;
uniform float scale;
uniform float tx;
uniform float ty;
varying vec2 textureCoordinate;

void main() {
    vec4 p = modelM * position + vec4(transX, transY, 0.0, 0.0);
    vec4 shift = modelMC * vec4(tx, ty, 0.0, 0.0) * scale;
    textureCoordinate = vec2((p.x + shift.x) / imgW, (p.y + shift.y) / imgH);
    gl_Position = projM * p;
}
