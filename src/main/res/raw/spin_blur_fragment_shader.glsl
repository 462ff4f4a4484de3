// Spin: kSize weighted taps turned about the centre by angles that grow with wise.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D Texture;
uniform int kSize;
uniform float koeff[32];
uniform float wise;

void main() {
    vec2 toCentre = textureCoordinate - vec2(0.5);
    float center = float(kSize - 1) / 2.0;
    // ShaderManager0.SPIN_BLUR has no wise (left 0): the crystal editor's spread comes from kSize alone.
    float spread = wise > 0.0 ? wise : 1.0;
    vec4 sum = vec4(0.0);
    for (int i = 0; i < 32; i++) {
        if (i >= kSize) break;
        float a = (float(i) - center) * spread * 0.01;
        vec2 turned = vec2(toCentre.x * cos(a) - toCentre.y * sin(a), toCentre.x * sin(a) + toCentre.y * cos(a));
        sum += texture2D(Texture, vec2(0.5) + turned) * koeff[i];
    }
    gl_FragColor = sum;
}
