// Stand-in for the IDE's YAML PSI, built from SnakeYAML's composed nodes; offsets come from their marks.
package org.jetbrains.yaml.psi

import com.intellij.model.psi.PsiExternalReferenceHost
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import org.yaml.snakeyaml.Yaml
import org.yaml.snakeyaml.nodes.MappingNode
import org.yaml.snakeyaml.nodes.Node
import org.yaml.snakeyaml.nodes.NodeTuple
import org.yaml.snakeyaml.nodes.ScalarNode
import org.yaml.snakeyaml.nodes.SequenceNode
import org.yaml.snakeyaml.nodes.Tag
import java.nio.file.Files
import java.nio.file.Path

interface YAMLPsiElement : PsiElement {
    val yamlElements: List<YAMLPsiElement>
    val name: String? get() = null
}

/** The file on disk; an edit replaces its text, reparses it (old elements become invalid) and writes it. */
class YAMLFile(project: Project, path: Path) : PsiFile(project, path), YAMLPsiElement {
    var version = 0
        private set
    override var text: String = Files.readString(path)
        private set
    var documents = parse()
        private set
    override val yamlElements get() = documents

    /**
     * A syntax error makes SnakeYAML throw, so a malformed file fails here; the IDE's parser
     * instead builds PSI with error elements.
     */
    private fun parse() = Yaml().composeAll(text.reader()).filterNotNull().map { YAMLDocument(this, it) }

    /**
     * Rewrites the whole file on disk and reparses at once, whereas the IDE changes the document
     * and saves it later.
     */
    fun edit(range: TextRange, replacement: String) {
        text = range.replace(text, replacement)
        Files.writeString(path, text)
        version++
        documents = parse()
    }

    /** The deepest element whose range holds [offset]. */
    fun findElementAt(offset: Int): YAMLPsiElement {
        var element: YAMLPsiElement = this
        // Returns the deepest YAML element, not a leaf token as the IDE does; an offset outside
        // every child gives the file itself.
        while (true) element = element.yamlElements.firstOrNull { offset in (it as YAMLElement).textRange } ?: return element
    }
}

abstract class YAMLElement(final override val parent: YAMLPsiElement, val textRange: TextRange) : YAMLPsiElement {
    override val containingFile = parent.containingFile as YAMLFile
    private val version = containingFile.version
    override val project get() = containingFile.project
    override val text get() = textRange.substring(containingFile.text)
    override val isValid get() = version == containingFile.version
    override val yamlElements: List<YAMLPsiElement> get() = emptyList()
}

private val Node.range get() = TextRange(startMark.index, endMark.index)

/** A value node as PSI; an empty value is none. */
private fun valueOf(parent: YAMLPsiElement, node: Node): YAMLValue? = when (node) {
    is MappingNode -> YAMLMapping(parent, node)
    is SequenceNode -> YAMLSequence(parent, node)
    is ScalarNode -> if (node.tag == Tag.NULL && node.value.isEmpty()) null else YAMLScalar(parent, node)
    else -> null
}

class YAMLDocument(parent: YAMLFile, node: Node) : YAMLElement(parent, node.range) {
    private val value = valueOf(this, node)
    override val yamlElements get() = listOfNotNull(value)
}

abstract class YAMLValue(parent: YAMLPsiElement, range: TextRange) : YAMLElement(parent, range)

class YAMLScalar(parent: YAMLPsiElement, node: ScalarNode) : YAMLValue(parent, node.range), PsiExternalReferenceHost {
    val textValue: String = node.value
}

class YAMLMapping(parent: YAMLPsiElement, node: MappingNode) : YAMLValue(parent, node.range) {
    val keyValues = node.value.map { YAMLKeyValue(this, it) }
    override val yamlElements get() = keyValues
    fun getKeyValueByKey(keyText: String) = keyValues.firstOrNull { it.keyText == keyText }
}

class YAMLKeyValue(parent: YAMLMapping, tuple: NodeTuple) :
    YAMLElement(parent, TextRange(tuple.keyNode.startMark.index, maxOf(tuple.keyNode.endMark.index, tuple.valueNode.endMark.index))) {
    val keyText = (tuple.keyNode as? ScalarNode)?.value ?: ""
    val value = valueOf(this, tuple.valueNode)
    val valueText get() = (value as? YAMLScalar)?.textValue ?: ""
    val parentMapping get() = parent as? YAMLMapping
    override val name get() = keyText
    override val yamlElements get() = listOfNotNull(value)
}

class YAMLSequence(parent: YAMLPsiElement, node: SequenceNode) : YAMLValue(parent, node.range) {
    val items = node.value.map { YAMLSequenceItem(this, it) }
    override val yamlElements get() = items
}

class YAMLSequenceItem(parent: YAMLSequence, node: Node) : YAMLElement(parent, node.range) {
    val value = valueOf(this, node)
    override val yamlElements get() = listOfNotNull(value)
}
