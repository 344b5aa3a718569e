// uFragmentRenderType: 0 RGBA in uTexture; 1 YUV420P, planes in uTexture, uTextureU and uTextureV;
// 2 NV12 and 3 NV21, Y in uTexture and the interleaved chroma in uTextureU (luminance, alpha).
precision mediump float;

uniform sampler2D uTexture;
uniform sampler2D uTextureU;
uniform sampler2D uTextureV;
uniform int uFragmentRenderType;

varying vec2 vTexCoordinate;

void main()
{
    if (uFragmentRenderType == 0) {
        gl_FragColor = texture2D(uTexture, vTexCoordinate);
        return;
    }

    float y = texture2D(uTexture, vTexCoordinate).r;
    float u;
    float v;
    if (uFragmentRenderType == 1) {
        u = texture2D(uTextureU, vTexCoordinate).r;
        v = texture2D(uTextureV, vTexCoordinate).r;
    } else if (uFragmentRenderType == 2) {
        vec4 uv = texture2D(uTextureU, vTexCoordinate);
        u = uv.r;
        v = uv.a;
    } else {
        vec4 vu = texture2D(uTextureU, vTexCoordinate);
        v = vu.r;
        u = vu.a;
    }

    // BT.601, video range
    y = 1.164 * (y - 0.0625);
    u = u - 0.5;
    v = v - 0.5;
    gl_FragColor = vec4(clamp(vec3(y + 1.596 * v,
                                   y - 0.392 * u - 0.813 * v,
                                   y + 2.017 * u), 0.0, 1.0), 1.0);
}
