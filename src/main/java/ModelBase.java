/**
 * Holds model data as per-face arrays (colors, textures, alphas, types, labels), per-vertex
 * labels, group arrays and a few scalar settings; it declares no methods.
 */
public class ModelBase {
    protected short[] faceColors;
    
    protected short textureId;
    
    protected short[] faceTextures;
    
    protected byte priority;
    
    protected int[] vertexGroups;
    
    protected int[] faceGroups;
    
    protected short skin;
    
    protected short[] faceAlphas;
    
    protected short[] faceLabels;
    
    protected short[] vertexLabels;
    
    protected short[] faceTypes;
    

}
