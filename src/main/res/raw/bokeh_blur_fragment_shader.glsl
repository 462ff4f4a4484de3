// One bokeh pass: samples taps along direction (length wise); bright taps weigh more as bokeh grows.
// Both editors upload the overlay editor's (BlurEffect's) form of these uniforms.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D Texture;
uniform float samples;
uniform float bokeh;
uniform vec2 direction;
uniform float wise;

void main() {
    vec4 sum = vec4(0.0);
    float total = 0.0;
    for (int i = 0; i < 16; i++) {
        if (float(i) >= samples) break;
        float t = float(i) / max(samples - 1.0, 1.0);
        vec4 color = texture2D(Texture, textureCoordinate + direction * wise * t);
        float light = dot(color.rgb, vec3(0.299, 0.587, 0.114));
        float weight = 1.0 + bokeh * 8.0 * pow(light, 4.0);
        sum += color * weight;
        total += weight;
    }
    gl_FragColor = sum / total;
}
