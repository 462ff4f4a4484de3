// Inside the shape, the original picture under it: the shape's buffer is scale pixels wide and
// centred on (transX, transY) in the picture. ShaderManager0.SHAPE (the crystal engine's overlay
// product, not run in this build) sets the same uniforms.
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform sampler2D Texture;
uniform float imgW;
uniform float imgH;
uniform float transX;
uniform float transY;
uniform float scale;

void main() {
    vec2 pixel = vec2(transX, transY) - vec2(scale * 0.5) + gl_FragCoord.xy;
    gl_FragColor = texture2D(Texture, pixel / vec2(imgW, imgH));
}
