// Strobe: kSize weighted copies of the picture, each a step further toward the centre (and direction).
// Both editors upload the overlay editor's (BlurEffect's) form of these uniforms.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D Texture;
uniform int kSize;
uniform float koeff[32];
uniform float wise;
uniform vec2 direction;

void main() {
    vec2 toCentre = textureCoordinate - vec2(0.5);
    float center = float(kSize - 1) / 2.0;
    vec4 sum = vec4(0.0);
    for (int i = 0; i < 32; i++) {
        if (i >= kSize) break;
        float shift = (float(i) - center) * wise * 0.02;
        sum += texture2D(Texture, textureCoordinate - toCentre * shift + direction * shift) * koeff[i];
    }
    gl_FragColor = sum;
}
