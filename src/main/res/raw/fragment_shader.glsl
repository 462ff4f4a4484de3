// The texture as it is, or with blur > 0.5 a 9-tap Gaussian along dir (in texels of resolution).
precision mediump float;
uniform sampler2D Texture;
uniform vec2 resolution;
uniform vec2 dir;
uniform float blur;
varying vec2 textureCoordinate;

void main() {
    if (blur < 0.5) {
        gl_FragColor = texture2D(Texture, textureCoordinate);
        return;
    }
    vec2 off1 = vec2(1.3846153846) * dir / resolution;
    vec2 off2 = vec2(3.2307692308) * dir / resolution;
    vec4 c = texture2D(Texture, textureCoordinate) * 0.2270270270;
    c += texture2D(Texture, textureCoordinate + off1) * 0.3162162162;
    c += texture2D(Texture, textureCoordinate - off1) * 0.3162162162;
    c += texture2D(Texture, textureCoordinate + off2) * 0.0702702703;
    c += texture2D(Texture, textureCoordinate - off2) * 0.0702702703;
    gl_FragColor = c;
}
