// Unit quad (vPosition) scaled to vSize and moved to vCentre, both in pixels, then projected by
// uMVPMatrix (an orthographic projection in pixel units).
uniform mat4 uMVPMatrix;
uniform vec2 vCentre;
uniform vec2 vSize;
uniform int uVertexRenderType;

attribute vec4 vPosition;
attribute vec2 aTexCoordinate;

varying vec2 vTexCoordinate;

void main()
{
    vTexCoordinate = aTexCoordinate;
    gl_Position = uMVPMatrix * vec4(vPosition.xy * vSize + vCentre, vPosition.z, 1.0);
}
