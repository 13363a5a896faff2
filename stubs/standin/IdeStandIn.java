// Stand-in for the IDE: calls the action that plugin.xml registers, with a project at the folder
// given as argument, or none.
package standin;

import com.intellij.openapi.actionSystem.*;
import com.intellij.openapi.project.Project;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;

public class IdeStandIn {
    public static void main(final String[] args) throws Exception {
        Element action = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(IdeStandIn.class.getResourceAsStream("/META-INF/plugin.xml"))
                .getElementsByTagName("action").item(0);
        // Runs only the first plugin.xml action, once, whereas the IDE runs registered actions
        // when a user invokes them.
        final AnAction anAction = (AnAction) Class.forName(action.getAttribute("class")).newInstance();
        final Project project = args.length == 0 ? null : new Project() {
            @Override
            public String getBasePath() {
                return args[0];
            }
        };
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                anAction.actionPerformed(new AnActionEvent(project));
            }
        });
    }
}
