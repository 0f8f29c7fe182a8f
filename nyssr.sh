#!/usr/bin/env bash
# Starts a nyssr node and starts it again when it ends with a reboot code (ESystemExit):
#   0 stop, 1 reboot, 2 reboot with the staged libraries, 3 with the staged plug-ins, 4 with both;
#   any other code stops the script with that code.
# The software updater stages the jars in ./update/new_files/{lib,plugins} (and keeps the old ones
# in ./update/old_files); before the restart they replace the jars of the folder of the nyssr jar
# (lib) and of the plug-in folder (plugins).
#
#   ./nyssr.sh node.id=<id> base.dir=nodes/<id> [key=value ...]
#
# NYSSR_JAR (default target/nyssr.jar), JAVA (default java) and JAVA_OPTS may be set; plugin.dir
# defaults to target/plugins.

JAR=${NYSSR_JAR:-target/nyssr.jar}
PLUGIN_DIR=target/plugins
for arg in "$@"; do
	case $arg in plugin.dir=*) PLUGIN_DIR=${arg#plugin.dir=} ;; esac
done

# swap <scope> <folder>: the staged jars of the scope replace the jars of the folder
swap() {
	local jars=(update/new_files/"$1"/*.jar)
	[ -e "${jars[0]}" ] || return 0
	echo "nyssr.sh: new jars for $2: ${jars[*]##*/}"
	rm -f "$2"/*.jar
	mv -f "${jars[@]}" "$2"/
}

while true; do
	${JAVA:-java} $JAVA_OPTS -jar "$JAR" plugin.dir="$PLUGIN_DIR" "$@"
	code=$?
	case $code in
		1) ;;
		2) swap lib "$(dirname "$JAR")" ;;
		3) swap plugins "$PLUGIN_DIR" ;;
		4) swap lib "$(dirname "$JAR")"; swap plugins "$PLUGIN_DIR" ;;
		*) exit $code ;;
	esac
	echo "nyssr.sh: restarting the node (exit code $code)"
done
