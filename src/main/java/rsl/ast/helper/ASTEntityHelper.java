/*
 * Recursively detaches an AST subtree from its source EObjects, clearing the pointer on each
 * entity and, through TypeHelper, inside the Type that each ASTType node holds.
 */
package rsl.ast.helper;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.type.ASTType;
import rsl.types.Type;
import rsl.types.helper.TypeHelper;

public class ASTEntityHelper {
	public static void removeAllOriginalEObjectsPointers(ASTEntity entity) {
		entity.setOriginalEObject(null);
		
		if (entity instanceof ASTType) {
			Type type = ((ASTType) entity).getType();
			
			TypeHelper.deleteAllOriginalEObjectsPointers(type);
		}
		
		for (ASTEntity child: entity.getChildren()) {
			removeAllOriginalEObjectsPointers(child);
		}
	}
}
