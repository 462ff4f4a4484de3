// Under the mark, the captured picture (without or with the stroke) at the same place: imgW x imgH
// is the shape buffer's size.
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform sampler2D Texture;
uniform float imgW;
uniform float imgH;

void main() {
    gl_FragColor = texture2D(Texture, gl_FragCoord.xy / vec2(imgW, imgH));
}
