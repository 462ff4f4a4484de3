// One blur pass along direction: kSize taps weighted by koeff, spread wider as wise grows.
// Both editors upload the overlay editor's (BlurEffect's) form of these uniforms.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D Texture;
uniform int kSize;
uniform float koeff[32];
uniform vec2 direction;
uniform float wise;

void main() {
    vec4 sum = vec4(0.0);
    float center = float(kSize - 1) / 2.0;
    for (int i = 0; i < 32; i++) {
        if (i >= kSize) break;
        vec2 offset = direction * (float(i) - center) * (1.0 + wise * 4.0);
        sum += texture2D(Texture, textureCoordinate + offset) * koeff[i];
    }
    gl_FragColor = sum;
}
