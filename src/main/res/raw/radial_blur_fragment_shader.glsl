// Zoom blur from the middle: kSize taps at the offsets koeff along the line to the centre.
// Both editors upload the overlay editor's (BlurEffect's) form of these uniforms.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D Texture;
uniform int kSize;
uniform float koeff[32];
uniform float wise;

void main() {
    vec2 toCentre = textureCoordinate - vec2(0.5);
    vec4 sum = vec4(0.0);
    for (int i = 0; i < 32; i++) {
        if (i >= kSize) break;
        sum += texture2D(Texture, textureCoordinate + toCentre * koeff[i] * wise * 0.1);
    }
    gl_FragColor = sum / float(kSize);
}
