/*
 * Builds a Direct3D vertex declaration from per-stream attribute lists. Each BitPackedFlags entry
 * describes one stream, and each of its attributes becomes an element at a running byte offset.
 * The finished element collection is handed to the device, which creates the declaration.
 */
import jagdx.IDirect3DVertexDeclaration;
import jagdx.VertexElementCollection;

public class dxVertexLayout extends ClassResolver {
    protected IDirect3DVertexDeclaration vertexDeclaration;

    dxVertexLayout(D3DToolkit d3dtoolkit, BitPackedFlags[] flagSets) {
        VertexElementCollection vertexelementcollection = new VertexElementCollection(d3dtoolkit.deviceContext);
        int semanticIndex = 0;
        for (int stream = 0; flagSets.length > stream; stream++) {
            // Offsets restart at zero for each stream, since each stream has its own vertex
            // layout.
            int offset = 0;
            BitPackedFlags flags = flagSets[stream];
            // ~element > ~count is the same test as element < count.
            for (int element = 0; ~element > ~flags.getBitCount(6); element++) {
                VertexAttribute attribute = flags.getSubValue(element, -26556);
                if (attribute == VertexAttribute.POSITION) {
                    vertexelementcollection.addElement(stream, 2, 0, 0, 0, offset);
                } else if (attribute == VertexAttribute.COLOR) {
                    vertexelementcollection.addElement(stream, 2, 0, 3, 0, offset);
                } else if (VertexAttribute.TEXCOORD != attribute) {
                    if (VertexAttribute.NORMAL == attribute) {
                        vertexelementcollection.addElement(stream, 0, 0, 5, semanticIndex++, offset);
                    } else if (attribute == VertexAttribute.TANGENT) {
                        vertexelementcollection.addElement(stream, 1, 0, 5, semanticIndex++, offset);
                    } else if (VertexAttribute.BINORMAL != attribute) {
                        if (VertexAttribute.BLEND_WEIGHT == attribute) {
                            vertexelementcollection.addElement(stream, 3, 0, 5, semanticIndex++, offset);
                        }
                    } else {
                        vertexelementcollection.addElement(stream, 2, 0, 5, semanticIndex++, offset);
                    }
                } else {
                    vertexelementcollection.addElement(stream, 4, 0, 10, 0, offset);
                }
                // The offset advances for every attribute, including one that adds no element, so
                // its bytes are still skipped.
                offset += attribute.byteSize;
            }
        }
        // The collection is finished before it is passed to the device.
        vertexelementcollection.finish();
        vertexDeclaration = d3dtoolkit.device.a(vertexelementcollection, null);
    }
}
