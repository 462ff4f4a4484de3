// The shifted image tinted with the facet's colour by its opacity.
precision mediump float;
uniform sampler2D Texture;
uniform vec4 overlayColor;
uniform float opacity;
varying vec2 textureCoordinate;

void main() {
    vec4 bg = texture2D(Texture, textureCoordinate);
    gl_FragColor = vec4(mix(bg.rgb, overlayColor.rgb, overlayColor.a * opacity), 1.0);
}
